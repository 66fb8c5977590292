package vulture.business;

import com.valvirex.vulture.business.utils.PhoneContactUtil;

import java.util.List;

import vulture.business.po.UserPhoneContactModel;

/**
 * Reads the address book into PhoneContactUtil.userPhoneContact, where the add-friend screens
 * look numbers up. A failed read leaves the previous list.
 */
class PhoneContactLoadRunnable implements Runnable {

    final BusinessModuleProcessor processor;

    PhoneContactLoadRunnable(BusinessModuleProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        if (processor.mContext == null) {
            return;
        }
        List<UserPhoneContactModel> contacts = PhoneContactUtil.readAllContacts(processor.mContext);
        if (contacts != null) {
            PhoneContactUtil.userPhoneContact = contacts;
        }
    }
}
