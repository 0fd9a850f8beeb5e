package yo.host.ui.landscape.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data that the landscape screens observe.
 */
public class ObservableLiveData<T> extends MutableLiveData<T> {
}
