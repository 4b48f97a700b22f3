package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * View model of the Setting page: one text value that the page observes.
 */
public class SettingViewModel extends ViewModel {

    /**
     * Exposed only as LiveData, so observers cannot change the value. It stays unset until
     * something posts one.
     */
    private final MutableLiveData<String> text = new MutableLiveData<>();

    public LiveData<String> getText() {
        return text;
    }
}
