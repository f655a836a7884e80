/*
 * An empty subclass of Intent that adds no fields, constructors or behavior.
 */
package com.zenlanor.sdk.core;

import android.content.Intent;

public class SDKActions extends Intent {

}
