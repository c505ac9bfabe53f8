/**
 * Callback a screen invokes to return control when it finishes.
 */
interface ReturnListener {
	void goBack();
}
