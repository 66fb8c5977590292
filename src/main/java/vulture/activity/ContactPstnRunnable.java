/*
 * Adds the localized PSTN contact with a fixed number through MainActivity.addContact and ignores
 * its result.
 */
package vulture.activity;

class ContactPstnRunnable implements Runnable{
    final MainActivity activity;
    ContactPstnRunnable(final MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.addContact(activity.getResources().getString(ResourceIds.StringIds.contact_pstn_nemo_name),"01012345678");
    }
}
