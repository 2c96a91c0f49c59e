/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rallabex.warringrealms;

class bb_MonkeyTools{
}
