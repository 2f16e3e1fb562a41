package f0;

/** Stand-in for a Media3 media-period id (only named by a dead TaskRunnable branch). */
public class C_2 {
}
