/*
 * Shows the channel list screen: it gets a HomeViewModel scoped to this fragment, inflates
 * fragment_home through BindingFragment and hands the view model to the layout. Pull-to-refresh
 * forces a fetch, the loading LiveData drives the refresh spinner, and goDetailActivity pairs
 * become navigation to the detail destination with id and name arguments.
 */
package com.dranetro.bajanda.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation

import apps.intagram.top.ui.BindingFragment

import com.dranetro.bajanda.R
import com.dranetro.bajanda.databinding.FragmentHomeBinding

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        val binding = BindingFragment<FragmentHomeBinding>(
            inflater,
            container,
            R.layout.fragment_home
        ).binding
        binding.vm = homeViewModel
        binding.lifecycleOwner = viewLifecycleOwner

        bindFromNetwork()

        val spHome = binding.spHome
        spHome.setOnRefreshListener { bindFromNetwork(true) }
        homeViewModel.loading.observe(viewLifecycleOwner) { spHome.isRefreshing = it }

        goDetail()

        return binding.root
    }

    private fun bindFromNetwork(onRefresh: Boolean = false) {
        // Example: coming back from the detail screen rebuilds the view, but items already holds
        // channels, so no fetch runs unless the user pulls to refresh.
        if (homeViewModel.items.value.size == 0 || onRefresh)
            homeViewModel.getChannels()
    }

    private fun goDetail() {
        homeViewModel.goDetailActivity.observe(viewLifecycleOwner) {
            // An id of 0 marks a reset request, not a navigation
            if (it.first != 0) {
                val bundle = Bundle()
                bundle.putInt("id", it.first)
                bundle.putString("name", it.second)
                Navigation.findNavController(view!!).navigate(
                    R.id.navigation_detail_folder,
                    bundle
                )
            }
        }
    }

    override fun onStop() {
        // LiveData replays its latest value to a re-attaching observer; without this reset,
        // returning here would navigate to the same detail again.
        homeViewModel.goDetailActivity.value = Pair(0, "")
        super.onStop()
    }
}
