/*
 * Declares an empty class with no fields, methods or base type.
 */
package cn.evledex.thinkdrive.ui.adapter;

public class NoticesListAdapter{}
