// Stand-in for Mob's tools library (com.mob.tools), which Maven Central does not serve:
// FakeActivity is the base of screens that ShareSDK shows inside a host activity; the app only
// extends it.
package com.mob.tools;

public class FakeActivity {
}
