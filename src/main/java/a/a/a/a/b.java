package a.a.a.a;

/**
 * Told the progress of a download.
 */
public interface b {
	/** The part received so far, in percent. */
	void b(int percent);

	/** The download has ended, with this many bytes. */
	void a(int length);
}
