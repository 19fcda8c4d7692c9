/*
 * Builds a feedback post from typed text and up to three images, all held in one PostBean. Every
 * text edit, pick or removal writes into that bean and pushes it into the shared
 * PostDraftLiveData. The fragment also observes that LiveData, and each push works out again
 * whether the submit button is enabled and which tiles the grid shows. mPostBean is created in
 * getCustomArguments and must exist before any watcher or click handler fires. Submitting fills in
 * author and time fields and hands the bean to FeedbackLiveData.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.almefen.base.common.bean.Attachment
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.currentTime
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.widget.MyGridLayoutManager
import com.almefen.mod.sns.FeedbackLiveData
import com.almefen.mod.sns.PostDraftLiveData
import com.almefen.mod.sns.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.imageloader.picker.OnResultBackListener
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import kotlinx.android.synthetic.main.sns_fragment_feedback.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FeedbackFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Cap on images: passed to the picker as its limit and used by the observer to decide whether
     * an add tile still fits.
     */
    val maxCount = 3

    // Shared singleton, so the bean pushed here is what every other observer of PostDraftLiveData
    // sees.
    private var mLiveData: PostDraftLiveData = PostDraftLiveData.getInstance()
    /**
     * Assigned only in getCustomArguments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPostBean: PostBean
    private var mBaseAdapter: ZBaseAdapter<Attachment>? = null
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sns_fragment_feedback, container, false)
    }

    override fun initView() {
        feedback_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit stores the full text and republishes the bean, so the observer
                // recomputes the button from both text and attachments.
                mPostBean.message = s.toString()
                updateButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Starting state from the text alone; the first observer callback replaces it with the
        // combined text-and-attachment rule.
        feedback_submit_btn.isEnabled = !feedback_input.getText().isNullOrEmpty()
        feedback_submit_btn.clickWithTrigger {
            publishStart()
        }

        initImageAdapter()
    }

    /**
     * The one add-image tile, marked by isRes; the same instance is reused every time the observer
     * rebuilds the list.
     */
    private val defaultItem: Attachment = Attachment(true, R.mipmap.img_add_image)

    private fun initImageAdapter() {
        mBaseAdapter = object : ZBaseAdapter<Attachment>(
            requireContext(),
            R.layout.item_image,
            mutableListOf(defaultItem)
        ) {

            override fun onBind(
                holder: ZBaseViewHolder,
                viewType: Int,
                position: Int,
                item: Attachment
            ) {
                val iv = holder.findViewById(R.id.list_item_image) as ImageView
                val request = ZImageLoader.with(context)
                // Three image sources: a drawable resource, the path of locally picked media, or
                // the remote small URL.
                if (item.isRes) {
                    request.load(item.resId)
                } else if (item.isLocal) {
                    request.load(item.localMedia?.path)
                } else {
                    request.load(item.small)
                }
                request.centerCrop()
                    .imageRadius(5)
                    .into(iv)
                val ivRemove = holder.findViewById(R.id.list_item_image_mark) as ImageView
                // Resource tiles hide the remove mark, so the add tile cannot be deleted.
                if (item.isRes) {
                    ivRemove.visibility = View.GONE
                } else {
                    ivRemove.visibility = View.VISIBLE
                }
                ivRemove.clickWithTrigger {
                    // Removes the tile from the adapter and the matching attachment from the bean;
                    // updateButton then republishes, and the observer rebuilds the list, adding
                    // the add tile back when there is room again.
                    mBaseAdapter?.remove(holder.adapterPosition)
                    mPostBean.attachment.removeAt(position)
                    updateButton()
                }
            }

            override fun onItemViewHolderCreated(viewHolder: ZBaseViewHolder, viewType: Int) {
                // Three equal square columns. For example, a 1080 px screen with dp2px(40) = 120
                // px gives (1080 - 120) / 3 = 320 px per side.
                val size = (HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(40)) / 3
                viewHolder.itemView.layoutParams?.width = size
                viewHolder.itemView.layoutParams?.height = size
            }
        }
        mBaseAdapter!!.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(
                itemView: View,
                viewType: Int,
                position: Int
            ) {
                // Only resource-backed tiles react here: the add tile opens the picker and any
                // other resource tile opens a preview. Clicks on image tiles do nothing in this
                // handler.
                if (mBaseAdapter!!.data[position]!!.isRes) {
                    if (mBaseAdapter!!.data[position]!!.resId == R.mipmap.img_add_image) {
                        // Gathers the local attachments already picked and hands them to the
                        // picker along with maxCount.
                        val list:ArrayList<ZLocalMedia> = ArrayList()
                        mPostBean.attachment.forEach {
                            if (it.isLocal) {
                                list.add(it.localMedia)
                            }
                        }
                        ZImagePicker.pickImage(
                            activity,
                            maxCount,
                            list,
                            object : OnResultBackListener<ZLocalMedia> {
                                override fun onResult(result: MutableList<ZLocalMedia>) {
                                    // Picked media go into the bean; republishing makes the
                                    // observer redraw the grid and button.
                                    mPostBean.addFiles(result)
                                    updateButton()
                                }

                                override fun onCancel() {}
                            })
                    } else {
                        // Preview list: local media as they are, remote attachments wrapped from
                        // their big and small URLs. The clicked position indexes into this list.
                        val list: ArrayList<ZLocalMedia> = ArrayList()
                        for (attachment in mPostBean.attachment) {
                            if (attachment.isLocal) {
                                list.add(attachment.localMedia)
                            } else {
                                list.add(
                                    ZLocalMedia(
                                        attachment.big,
                                        attachment.small
                                    )
                                )
                            }
                        }
                        ZImagePicker.preview(
                            activity,
                            position,
                            list
                        )
                    }
                }
            }
        })
        // Zero durations make the redraws from replaceAll and remove show at once, with no
        // animation.
        feedback_recycler.itemAnimator?.changeDuration = 0
        feedback_recycler.itemAnimator?.removeDuration = 0
        feedback_recycler.layoutManager = MyGridLayoutManager(context, 3)
        feedback_recycler.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(5)))
        feedback_recycler.adapter = mBaseAdapter
    }

    fun updateButton() {
        // The same bean instance is assigned again; LiveData still dispatches a set value to
        // active observers, so the view refreshes.
        mLiveData.value = mPostBean
    }

    private fun publishStart() {
        // Throws if user() returns null or has no uid.
        mPostBean.uid = user()?.uid!!
        mPostBean.userName = user()?.userName
        // Marks the post as the user's own feedback, stamped with the current time, before it goes
        // to FeedbackLiveData.
        mPostBean.isAuthor = true
        mPostBean.dateline = currentTime()
        mPostBean.thingsAroundStatus = 0
        mPostBean.isFeedback = true
        FeedbackLiveData.getInstance().publishStart(requireContext(), mPostBean)
    }


    override fun getCustomArguments() {
        arguments?.let {
        }
        // Starts a new draft and pushes it to the shared LiveData, replacing whatever draft its
        // other observers held.
        mPostBean = PostBean()
        mLiveData.value = mPostBean

        // Bound to this fragment's lifecycle, so callbacks stop once it is destroyed.
        mLiveData.observe(this, object : Observer<PostBean> {
            override fun onChanged(bean: PostBean) {
                val attachment = bean.attachment
                val msg = bean.message
                //文字为空 或者 图片或视频为空 时需要禁用按钮
                val isEnable = !(attachment.isNullOrEmpty() || msg.isNullOrEmpty())
                feedback_submit_btn.isEnabled = isEnable

                val list = ArrayList<Attachment>()
                // Example: two images that are not a video give [img1, img2, add]. Three images,
                // or a video, give no add tile. No attachments give only the add tile.
                if (attachment.isNullOrEmpty()) {
                    list.add(defaultItem)
                } else {
                    list.addAll(attachment)
                    if (list.size < maxCount && !bean.isVideo)
                        list.add(defaultItem)
                }
                // The adapter is null if this fires before initImageAdapter has run; the update is
                // then skipped.
                mBaseAdapter?.let {
                    it.replaceAll(list)
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): FeedbackFragment {
            val fragment = FeedbackFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
