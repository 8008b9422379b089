package hu.zaldetra.android;

/**
 * @brief <p>Interface which defines behavior to perform.</p>
 */
interface Action {

    /**
     * @brief <p>Performs given action.</p>
     */
    public void perform();
}
