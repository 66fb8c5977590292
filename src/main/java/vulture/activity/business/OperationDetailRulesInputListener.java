/*
 * Input callback that closes the activity's dialog, then adds a device to a circle using the
 * entered text and the rule array given at construction.
 */
package vulture.activity.business;

import com.valvirex.libra.web.api.rest.data.po.CommunityRules;

import vulture.activity.business.dialog.InputDialogFragment;

class OperationDetailRulesInputListener implements InputDialogFragment.InputCallback {

    final CommunityRules[] rules;
    final OperationDetailActivity activity;

    OperationDetailRulesInputListener(OperationDetailActivity activity, CommunityRules[] rules) {
        this.activity = activity;
        this.rules = rules;
    }

    @Override
    public void onInputEntered(String text) {
        activity.dialog.dismiss();
        // nemoInfo is preferred over nemoDevice when both exist; with neither, null is passed as
        // the nemo number.
        String nemoNumber = null;
        if (activity.nemoInfo != null) {
            nemoNumber = activity.nemoInfo.getNemoNumber();
        } else if (activity.nemoDevice != null) {
            nemoNumber = activity.nemoDevice.getNemoNumber();
        }
        // The rules are the same array object given to the constructor, so any change made to it
        // before input arrives is sent.
        activity.addDeviceToCircle(activity.requestNemo.getId(), text, nemoNumber, rules);
    }

}
