/*
 * Declares a memberless class that only code in this package can reference.
 */
package com.rallabex.warringrealms;

class bb_set extends Object{
}
