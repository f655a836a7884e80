#!/bin/bash
# 启动替身服务器（后台），等待其就绪，把PID写入 stubs/server.pid
cd "$(dirname "$0")"
bash keystore.sh
java server/StubServer.java stubs.jks > /tmp/stubserver.log 2>&1 &
echo $! > server.pid
for i in $(seq 1 60); do
    curl -s -o /dev/null http://127.0.0.1/stub/ping && exit 0
    sleep 1
done
echo "stub server did not start" >&2
cat /tmp/stubserver.log >&2
exit 1
