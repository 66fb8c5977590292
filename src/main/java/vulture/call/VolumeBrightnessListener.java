package vulture.call;

import vulture.activity.base.widget.VolumeBrightnessOverlay;

class VolumeBrightnessListener implements VolumeBrightnessOverlay.Listener {
    final MonitorDeviceListFragment fragment;


    VolumeBrightnessListener(final MonitorDeviceListFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onVolumeChanged(boolean muted) {
        // The muted state goes straight to setSpeakerMute; nothing happens while no helper exists.
        if (fragment.getMonitorHelper() != null) {
            fragment.getMonitorHelper().setSpeakerMute(muted);
        }
    }


}
