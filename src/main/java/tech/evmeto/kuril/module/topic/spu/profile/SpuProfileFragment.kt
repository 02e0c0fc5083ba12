/*
 * Shows the first image of the product profile held in the activity-scoped SpuDetailViewModel. The
 * view is inflated first, then spuProfileData is observed for the life of that view, and each
 * emission loads images[0] into the profile ImageView. Because the model is shared, data set by
 * the host or by sibling fragments reaches this screen without passing arguments. newInstance
 * attaches an empty argument bundle.
 */
package tech.evmeto.kuril.module.topic.spu.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * 商品详情 Profile
 */
class SpuProfileFragment : BaseFragment() {

    // Shared with the host activity
    private val viewModel by activityViewModels<SpuDetailViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Runs only when the activity holds no SpuDetailViewModel yet; otherwise the
                // existing instance is returned.
                return SpuDetailViewModel() as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_spu_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to viewLifecycleOwner removes it in onDestroyView, so requireView()
        // inside the callback always has a view to search.
        viewModel.spuProfileData.observe(viewLifecycleOwner) {
            // A null or empty images list skips the load and leaves the previously shown image in
            // place.
            it.images?.let {images->
                if (images.isNotEmpty()) {
                    val  imageIv = requireView().findViewById<ImageView>(R.id.spu_profile_image_iv)
                    ImageLoader.loadImage(imageIv, images[0])
                }
            }
        }
    }


    companion object {
        fun newInstance(): SpuProfileFragment {
            val args = Bundle()
            val fragment = SpuProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
