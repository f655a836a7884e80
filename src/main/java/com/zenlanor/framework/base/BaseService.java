package com.zenlanor.framework.base;

import android.app.Service;

/**
 * 框架中各 Service 的基类
 */
public abstract class BaseService extends Service {
}
