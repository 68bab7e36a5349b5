/*
 * Polls every 25 ms until its dialog is finished; an interruption is caught and polling continues.
 */
package unnamed;

final class DialogWaiter implements Runnable {
	private Dialog dialog;
	DialogWaiter(Dialog dialog) {
		this.dialog = dialog;
	}
	public final void run() {
		while(!Dialog.isFinished(this.dialog)) {
			try {
				synchronized(this) {
					this.wait(25L);
				}
			} catch(InterruptedException e) {}
		}
	}
}
