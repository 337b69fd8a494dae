// Stand-in for the dialog library's show/dismiss listener.
package n.a.a.f_2;

import n.a.a.d_2;

public interface r {
    void a(d_2 d);

    void g(d_2 d);
}
