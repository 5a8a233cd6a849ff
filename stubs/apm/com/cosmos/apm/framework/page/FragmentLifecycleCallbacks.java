// Stand-in for the APM framework's fragment callbacks, which no registry serves.
package com.cosmos.apm.framework.page;

import android.os.Bundle;

public class FragmentLifecycleCallbacks {
    public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
    }
}
