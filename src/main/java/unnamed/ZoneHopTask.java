package unnamed;

public abstract class ZoneHopTask extends GameTask {
}
