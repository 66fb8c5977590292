package com.valvirex.vulture.business;

import com.valvirex.vulture.business.utils.PhoneContactUtil;

class ContactsReadTask implements Runnable {
    final BusinessModuleProcessor processor;

    ContactsReadTask(BusinessModuleProcessor businessModuleProcessor) {
        this.processor = businessModuleProcessor;
    }

    public void run() {
        // The static list is replaced in one assignment, so readers keep the old list until
        // reading finishes.
        PhoneContactUtil.userPhoneContact = PhoneContactUtil.readAllContacts(this.processor.mContext);
    }
}
