package f0;

import android.content.Context;

/** Stand-in for Media3's DefaultMediaSourceFactory (values only stored): b the data-source factory, a its delegate loader. */
public class q_2 {
    public final Context context;
    public Object b;
    public final X.t_2 a = new X.t_2();
    public S.m_2 loadErrorPolicy;

    public q_2(Context context) {
        this.context = context;
    }

    public q_2 g(S.m_2 policy) {
        loadErrorPolicy = policy;
        return this;
    }
}
