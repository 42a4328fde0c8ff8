package app.net.monitor;

import r4s.yS8.agD5.JXf;
import r4s.yS8.qmdY.R74Q;

public final class NonEmptyPredicate extends JXf implements R74Q {
    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    public NonEmptyPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        String str = (String) obj;
        return str.length() > 0;
    }
}
