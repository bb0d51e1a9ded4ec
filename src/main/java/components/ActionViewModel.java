package components;

import androidx.lifecycle.ViewModel;

/** The action form's view model; the form keeps its state in its views and AepsManager. */
public final class ActionViewModel extends ViewModel {
}
