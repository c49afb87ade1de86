/*
 * Shows the pay-TV provider picker: a country list, an optional logo grid and a searchable text
 * list, and reports each tap to the MvpdListDelegate. showProviders, reached through
 * ProvidersView, hides the country list and fills the grid only when deep linking is enabled in
 * the config. It always fills the text list. Search bar text goes to the list adapter's Filter,
 * which narrows rows by display name; the grid adapter is not Filterable, so it never narrows. The
 * list button hides the grid and itself and reveals the search bar, list and no-provider button.
 */
package app.zenralix.login

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.getConfig
import app.config.getWebConfig
import app.config.inflate as inflateView
import app.content.model.MvpdCountry
import app.content.model.MvpdProvider
import app.main.R
import app.zenralix.login.presenter.LoginPresenterMarker
import app.zenralix.login.view.ProvidersView
import com.koushikdutta.ion.Ion
import tv.floatleft.flicore.ui.custom.components.CustomRecyclerView

@SuppressLint("ViewConstructor")
class MvpdListView(ctx: Context): RelativeLayout(ctx), ProvidersView, SearchView.OnQueryTextListener {



    /**
     * Read at click time by every tap handler, so while it is null, taps on rows and on the
     * no-provider button do nothing.
     */
    var delegate: MvpdListDelegate? = null

    override var presenter: LoginPresenterMarker? = null

    /**
     * Binds each country's display name into a row and reports the bound country when that row is
     * tapped.
     */
    inner class CountryListAdapter(private val countries: List<MvpdCountry>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class CountryViewHolder(val view: View): RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int {
            /**
             * A null list counts as zero rows, so onBindViewHolder never indexes into it.
             */
            return countries?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder creates only CountryViewHolder.
            holder as CountryViewHolder
            val country = countries?.get(position)

            holder.view.findViewById<TextView>(R.id.label).text = country?.displayName

            // The listener captures the country of this bind, and rebinding a recycled row
            // replaces it.
            holder.view.setOnClickListener {
                delegate?.onCountrySelected(country)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflateView(R.layout.country_item, false)
            return CountryViewHolder(view)
        }

    }


    /**
     * Keeps the full providers list and a separate filteredProviders list that drives the rows.
     * The Filter only swaps the second list.
     */
    inner class ProviderListAdapter(private val providers: List<MvpdProvider>?): RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        private val filter = ProviderFilter()
        /**
         * Starts as the full list and is replaced by each publishResults call.
         */
        private var filteredProviders = providers
        inner class ProviderListViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        inner class ProviderFilter: Filter() {
            /**
             * Android's Filter runs this off the main thread. A non-blank query keeps providers
             * whose displayName contains it, ignoring case: "net" keeps "River Net" and drops
             * "Hill Cable". A null or blank query returns the full list.
             */
            override fun performFiltering(sequence: CharSequence?): FilterResults {
                val results = Filter.FilterResults()
                // For a null sequence the safe call yields null, which is not false, so a null
                // query takes the unfiltered branch.
                val filtered = if(sequence?.isNullOrBlank() == false) {
                    providers?.filter { provider: MvpdProvider ->
                        provider.displayName.contains(sequence, true)
                    }
                } else {
                    providers
                }
                // A null source list reports a count of zero.
                results.count = filtered?.size ?: 0
                results.values = filtered
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(sequence: CharSequence?, results: Filter.FilterResults?) {
                // This runs on the main thread. The cast matches what performFiltering stored, and
                // notifyDataSetChanged redraws every row for the new subset.
                filteredProviders = results?.values as List<MvpdProvider>?
                notifyDataSetChanged()
            }

        }
        override fun getFilter(): Filter {
            return filter
        }

        override fun getItemCount(): Int {
            // Counts the filtered subset, so the number of rows shrinks as the query narrows.
            return filteredProviders?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ProviderListViewHolder
            // The position indexes the filtered list, so a tap reports the provider shown in that
            // row, not the one at the same index in the full list.
            val provider = filteredProviders?.get(position)

            holder.view.findViewById<TextView>(R.id.title).text = provider?.displayName

            holder.view.setOnClickListener {
                delegate?.providerSelected(provider)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflateView(R.layout.provider_list_item, false)
            return ProviderListViewHolder(view)
        }

    }

    /**
     * Shows only each provider's logo, fetched from logoUrl by Ion into the row's image view, and
     * reports the provider on tap.
     */
    inner class ProviderGridAdapter(private val providers: List<MvpdProvider>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        inner class ProviderGridViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int {
            return providers?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ProviderGridViewHolder
            val provider = providers?.get(position)
            Ion.with(holder.view.findViewById<ImageView>(R.id.logo)).load(provider?.logoUrl)
            holder.view.setOnClickListener {
                delegate?.providerSelected(provider)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflateView(R.layout.provider_grid_item, false)
            return ProviderGridViewHolder(view)
        }

    }


    init {
        // Inflating into this view first lets every later findViewById here and in other methods
        // find the layout's children.
        inflate(ctx,R.layout.mvpd_list_view,this)
        findViewById<TextView>(R.id.login_header).text = context.resources.getString(R.string.tve_signin_instructions_step1)
        // Marks the step-1 label as selected.
        findViewById<TextView>(R.id.step_1).isSelected = true


        // This view receives the query text callbacks, which drive the list filter.
        findViewById<SearchView>(R.id.searchBar).setOnQueryTextListener(this)
        findViewById<Button>(R.id.providerListButton).setOnClickListener { showProviderList(this) }
        // Forwards the no-provider choice straight to the delegate.
        findViewById<Button>(R.id.noProviderButton).setOnClickListener { delegate?.onNoProviderSelected()  }
    }

    /**
     * Filters whatever adapter the provider list currently holds. Before showProviders sets one,
     * the adapter is null and the call does nothing. Android's Filter.filter works asynchronously
     * and publishes its results later on the main thread.
     */
    fun filterProviders(s: String?) {
        (findViewById<CustomRecyclerView>(R.id.providerList)?.adapter as Filterable?)?.filter?.filter(s)
    }

    override fun onQueryTextChange(s: String?): Boolean {
        // Re-filters on every keystroke. Returning true marks the change as handled.
        filterProviders(s)
        return true
    }

    override fun onQueryTextSubmit(s: String?): Boolean {
        filterProviders(s)
        // Filters on submit too, then takes focus away from the search bar.
        findViewById<SearchView>(R.id.searchBar).clearFocus()
        return true

    }



    /**
     * Switches from the logo grid to the searchable list. The init block passes this view in as
     * the argument.
     */
    private fun showProviderList(listView: MvpdListView) {
        listView.findViewById<CustomRecyclerView>(R.id.providerGrid).visibility = View.GONE
        listView.findViewById<Button>(R.id.providerListButton).visibility = View.GONE
        listView.findViewById<SearchView>(R.id.searchBar).visibility = View.VISIBLE
        listView.findViewById<CustomRecyclerView>(R.id.providerList).visibility = View.VISIBLE
        listView.findViewById<Button>(R.id.noProviderButton).visibility = View.VISIBLE
    }

    override fun showProviders(
        gridProviders: List<MvpdProvider>?,
        listProviders: List<MvpdProvider>?
    ) {
        // INVISIBLE keeps the country list's space in the layout, unlike GONE.
        findViewById<CustomRecyclerView>(R.id.countryList).visibility = View.INVISIBLE


        // When deep linking is off, the grid keeps the visibility the layout gave it and gets no
        // adapter.
        if(getConfig().deepLinkingEnabled){
            //Show the Provider Grid if Deep Linking is Enabled

            findViewById<CustomRecyclerView>(R.id.providerGrid).visibility = View.VISIBLE
            findViewById<CustomRecyclerView>(R.id.providerGrid).adapter = ProviderGridAdapter(gridProviders)
            // Two columns, scrolling vertically.
            findViewById<CustomRecyclerView>(R.id.providerGrid).layoutManager = GridLayoutManager(context,2,GridLayoutManager.VERTICAL,false)
        }
        findViewById<CustomRecyclerView>(R.id.providerList).visibility = View.VISIBLE
        // A new adapter starts unfiltered on each call, even if the search bar still holds text.
        findViewById<CustomRecyclerView>(R.id.providerList).adapter = ProviderListAdapter(listProviders)
        // A one-column vertical GridLayoutManager lays out the providers as a plain list.
        findViewById<CustomRecyclerView>(R.id.providerList).layoutManager = GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false)
    }


}
