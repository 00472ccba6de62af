package com.alberia.zipitnowmessaging;

import java.util.TimerTask;

class SoundTimerTask extends TimerTask {
    final PagerSoundPlayer owner;
    
    SoundTimerTask(PagerSoundPlayer owner) {
        this.owner = owner;
    }

    /**
     * Each tick replays the alerts using the player's current flags.
     */
    @Override
    public void run() {
        owner.applyPendingAlerts2();
    }

}
