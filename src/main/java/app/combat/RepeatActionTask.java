/*
 * Issues request 33 to Assets and GameApi, then sends action 33 with both values repeatCount
 * times, pausing 20 ms between sends.
 */
package app.combat;

public final class RepeatActionTask implements Runnable {
	private final int repeatCount, firstValue, secondValue;

	RepeatActionTask(int repeatCount, int firstValue, int secondValue) {
		this.repeatCount = repeatCount;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	@Override
	public final void run() {
		Assets.request(33);
		GameApi.getInstance().request(33);
		for(int i = 0; i < repeatCount; i++) {
			GameApi.getInstance().send(33, firstValue, secondValue);
			try {
				// A failed sleep is ignored, so the remaining sends still go out.
				ThreadUtil.sleep(20L);
			} catch(Exception e) {
			}
		}
	}
}
