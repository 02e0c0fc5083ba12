/*
 * Shows a tag or category profile as a set of optional label rows, filled from the activity-wide
 * TagDetailViewModel. After the layout is inflated, two observers tied to the view lifecycle each
 * read a Profile from their LiveData. For every non-empty field, they call visible() on its row
 * and put the text into its TextView.
 */
package tech.evmeto.kuril.module.topic.tag.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.TagProfileInfoModel
import tech.evmeto.libs.extension.visible

class TagProfileFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this fragment gets the same ViewModel instance and the same
     * loaded profile data as the other fragments of that activity.
     */
    private val viewModel by activityViewModels<TagDetailViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with viewLifecycleOwner, so the observer is dropped when the view is
        // destroyed and added again on the next onViewCreated. A null profile skips all rows, and
        // a null or empty field leaves its row as the layout or an earlier emission left it.
        viewModel.tagProfileInfo.observe(viewLifecycleOwner) { model: TagProfileInfoModel ->
            model.profile?.let { profile: TagProfileInfoModel.Profile ->
                if (!profile.designer.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_designer_name_ll)
                        .visible()
                    requireView().findViewById<TextView>(R.id.profile_designer_name_tv).text =
                        profile.designer
                }
                if (!profile.brandIntro.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_brand_ll).visible()
                    requireView().findViewById<TextView>(R.id.profile_brand_tv).text =
                        profile.brandIntro
                }
                if (!profile.englishName.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_english_name_ll)
                        .visible()
                    requireView().findViewById<TextView>(R.id.profile_english_name_tv).text =
                        profile.englishName
                }
            }

        }

        // Writes to the same designer row as the tag observer above, so when both models carry a
        // designer, the one delivered last decides the text shown.
        viewModel.categoryProfileInfo.observe(viewLifecycleOwner) { model: CategoryProfileModel ->
            model.profile?.let { profile: CategoryProfileModel.Profile ->
                if (!profile.designer.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_designer_name_ll)
                        .visible()
                    requireView().findViewById<TextView>(R.id.profile_designer_name_tv).text =
                        profile.designer
                }
                if (!profile.texture.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_texture_ll).visible()
                    requireView().findViewById<TextView>(R.id.profile_texture_tv).text =
                        profile.texture
                }
                if (!profile.publisher.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.profile_publisher_ll).visible()
                    requireView().findViewById<TextView>(R.id.profile_publisher_tv).text =
                        profile.publisher
                }
            }

        }

    }


    companion object {
        /**
         * Creates the fragment with no arguments; all of its data comes from the shared ViewModel.
         */
        fun newInstance(): TagProfileFragment {
            return TagProfileFragment()
        }
    }
}
