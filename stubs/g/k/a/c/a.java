// Stand-in for the ms banner library's page holder: builds the view of one page.
package g.k.a.c;

import android.content.Context;
import android.view.View;

public interface a<T> {
    View a(Context context, int position, T data);
}
