package presenter;

/**
 * Presenter of the Setting page; the page holds a field of this type and calls nothing on it.
 */
public class SettingPresenter {
}
