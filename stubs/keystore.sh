#!/bin/bash
# 为替身服务器生成自签名证书（SAN = 各 *.example 主机名），测试JVM以它为信任库
cd "$(dirname "$0")"
[ -f stubs.jks ] && exit 0
SAN=$(grep -v '^#' hosts | awk '{print "dns:" $2}' | paste -sd, -)
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stubs" -ext "SAN=$SAN" \
    -keystore stubs.jks -storepass changeit -keypass changeit -noprompt
