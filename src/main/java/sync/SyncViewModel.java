package sync;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * View model of the Advanced page: one text value that the page observes.
 */
public class SyncViewModel extends ViewModel {

    /**
     * Exposed only as LiveData, so observers cannot change the value. It stays unset until
     * something posts one.
     */
    private final MutableLiveData<String> data = new MutableLiveData<>();

    public LiveData<String> getData() {
        return data;
    }
}
