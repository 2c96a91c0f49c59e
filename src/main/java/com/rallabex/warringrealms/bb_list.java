/*
 * Declares an empty package-private class with no members.
 */
package com.rallabex.warringrealms;

class bb_list extends Object{
}
