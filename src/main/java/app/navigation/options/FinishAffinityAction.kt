/*
 * Closes the presenter's activity and the same-affinity activities below it.
 */
package app.navigation.options

class FinishAffinityAction(private val presenter: OptionsPresenter) : () -> Unit {

    override fun invoke() {
        presenter.activity?.finishAffinity()
    }

}
