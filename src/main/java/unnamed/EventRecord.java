/*
 * One pointer event in EventQueue's ring buffer: position, type (1 press, 2 drag, 3 release),
 * button, and time in milliseconds since EventQueue started.
 */
package unnamed;

public final class EventRecord {
	public short x;
	public short y;
	public byte type;
	public byte button;
	public int time;

	// Copies from when it is given; null leaves a zeroed record.
	public EventRecord(EventRecord from) {
		if (from != null) {
			x = from.x;
			y = from.y;
			type = from.type;
			button = from.button;
			time = from.time;
		}
	}
}
