package com.torvatec.connride.feature.cradle.ui.fragment.home.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.cradle.CradleLayoutIds
import com.torvatec.cnrd.feature.cradle.databinding.CradleDetailBinding
import com.torvatec.connride.feature.cradle.ui.fragment.home.HomeScreenItems

/**
 * Base fragment holding common functionality for all cards on Home screen.
 */
@ExperimentalUnsignedTypes
open class CradleHomeCardFragment : Fragment() {

    /**
     * Gets the item card type set for this card.
     */
    val itemType: HomeScreenItems
        get() = HomeScreenItems.valueOf(requireArguments().getString(ARG_TYPE)!!)

    /**
     * Reference to the view binding.
     */
    lateinit var binding: CradleDetailBinding

    /**
     * Holds a listener set before the view exists, so onViewCreated can attach it once the binding
     * is ready.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // setClickListener checks whether binding is initialized, so a listener given before this
        // assignment is only stored.
        binding = DataBindingUtil.inflate(inflater, CradleLayoutIds.cradleHomeCard, container, false)

        // Init fragment UI elements
        binding.run {
            // Show card content
            iconImage.setImageResource(itemType.imageResId)
            valueText.setText(getString(itemType.textResId))
            titleText.setText(getString(itemType.subTextLeftResId))
            // With no right-hand resource, subtitleText keeps the text from the layout.
            itemType.subTextRightResId?.let { resRight -> subtitleText.setText(getString(resRight)) }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize content specific to each card
        setupContent()

        // Callback to be registered to the big button at the bottom of the card
        clickListener?.let { listener -> binding.footerLayout.setOnClickListener(listener) }
    }

    /**
     * Prepares the content for the concrete card type in a sub-class.
     */
    open fun setupContent() {
    }

    /**
     * Registers click listener to the card button.
     */
    fun setClickListener(l: View.OnClickListener) {
        clickListener = l

        // Reading binding before onCreateView would throw, so in that case only the stored
        // listener is kept.
        if (::binding.isInitialized) {
            binding.footerLayout.setOnClickListener(l)
        }
    }

    companion object {
        /**
         * Type of the home screen item
         */
        const val ARG_TYPE = "arg_type"

        /**
         * Create the new instance of this screen entry with the given parameters.
         */
        @JvmStatic
        fun newInstance(type: HomeScreenItems): CradleHomeCardFragment {
            return CradleHomeCardFragment().apply {
                setArguments(Bundle().apply {
                    // itemType reads this back with valueOf and !!. It must hold an exact
                    // HomeScreenItems name: a missing value throws NullPointerException, and an
                    // unknown name throws IllegalArgumentException.
                    putString(ARG_TYPE, type.name)
                })
            }
        }
    }
}
