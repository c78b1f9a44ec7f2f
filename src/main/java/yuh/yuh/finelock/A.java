/*
 * Empty subclass of AppBase that carries all its behavior into this package.
 */
package yuh.yuh.finelock;

import base.AppBase;

public class A extends AppBase {
}
