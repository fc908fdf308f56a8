package com.whatyplugin.base.dialog;

public class MCCreateDialog {
}
