/*
 * Blinks the owner's status bar about every 1200 ms while the screen is idle, visible and without
 * an overlay, and one of the 0x8c4 flag bits is set. Otherwise it checks again every 4000 ms,
 * until running turns false.
 */
package unnamed;

final class RefreshThread extends Thread {

    public RefreshThread(ProgramScreen owner) {
        this.owner = owner;
        sleepTime = 1200L;
    }

    public final void run() {
        while(owner.running) {
            try {
                if(!ProgramScreen.isBusy(owner) && !owner.overlayShown && owner.visible) {
                    if(ProgramScreen.getStatusBar(owner) != null) {
                        if((ProgramScreen.getFlags(owner) & 0x8c4) > 0) {
                            long l = System.currentTimeMillis();
                            ProgramScreen.getStatusBar(owner).toggleBlink();
                            owner.redrawArea(0, ProgramScreen.viewHeight - ProgramScreen.getStatusBarHeight(owner), ProgramScreen.screenWidth, ProgramScreen.viewHeight);
                            long l1;
                            // Sleeps only the rest of the period; 200 ms of redraw leaves 1000 ms.
                            if((l1 = System.currentTimeMillis() - l) < sleepTime) {
                                sleep(sleepTime - l1);
                            }
                            continue;
                        }
                    }
                }
                sleep(4000L);
            }
            catch(InterruptedException ignored) { }
        }
    }

    private final long sleepTime;
    private ProgramScreen owner;
}
