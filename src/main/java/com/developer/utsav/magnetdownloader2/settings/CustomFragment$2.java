package com.developer.utsav.magnetdownloader2.settings;

import com.developer.utsav.magnetdownloader2.MyApplication;

import java.util.ArrayList;

/**
 * Runnable that passes the captured application, list and int to CustomFragment.saveWorkingStatus,
 * unchanged and in that order.
 */
final class CustomFragment$2 implements Runnable {
    final MyApplication val$a;
    final ArrayList val$b;
    final int val$c;

    CustomFragment$2(MyApplication myApplication, ArrayList arrayList, int i) {
        this.val$a = myApplication;
        this.val$b = arrayList;
        this.val$c = i;
    }

    @Override
    public final void run() {
        CustomFragment.saveWorkingStatus(this.val$a, this.val$b, this.val$c);
    }
}
