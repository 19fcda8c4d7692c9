/*
 * Shows a swipeable set of rights-explanation pages above a horizontally snapping strip of
 * indicator images, and keeps the two in step in both directions. beforeCreate reads three
 * navigation params before onCreate builds the views, so initViews relies on that order: a JSON
 * list of InfoBean entries, a start position and a JSON list of indicator strings. Settling the
 * strip moves the pager, selecting a page moves the strip, and tapping an indicator does both. The
 * adapter's mSelection drives which indicator is enlarged and fully opaque.
 */
package com.almefen.mod.user.ui.activities

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.billy.cc.core.component.CCUtil
import com.almefen.base.common.bean.UserRightsBean
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.ZViewPager2Adapter
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.almefen.mod.user.ui.fragments.LevelExplainFragment
import com.dalmevik.fast.imageloader.ZImageLoader

class LevelExplainActivity: BaseActivity() {

    /**
     * Stays null when the param is empty, and then the pager gets no pages.
     */
    private var navigateParam: List<UserRightsBean.InfoBean>? = null
    private val fragments = mutableListOf<Fragment>()
    private var defSelection: Int = 0
    /**
     * Strings passed to the image loader, one per indicator; their count comes from this param,
     * not from navigateParam.
     */
    private var tabItems: MutableList<String>? = null
    override fun beforeCreate() {
        super.beforeCreate()
        // The empty default means a missing param leaves navigateParam null rather than failing to
        // parse.
        var str = CCUtil.getNavigateParam(this, "param_level_explain","")
        if (!TextUtils.isEmpty(str)){
            navigateParam = JSONHelper.parseArray(str, UserRightsBean.InfoBean::class.java)
        }
        defSelection = CCUtil.getNavigateParam(this, "param_level_explain_position",0)
        var param = CCUtil.getNavigateParam(this, "param_level_explain_tab","")
        if (!TextUtils.isEmpty(param)){
            tabItems = JSONHelper.parseArray(param, String::class.java)
        }
    }

    companion object {
        /**
         * The selected indicator grows from MIN_SCALE to MAX_SCALE, and the row just left shrinks
         * back.
         */
        private const val MIN_SCALE = 1.0F //min scale
        private const val MAX_SCALE = 1.2F //max scale
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_level_explain)
        initViews()
    }

    private fun initViews() {
        setToolbar("权益说明")
        // One fragment per entry in list order, so page index equals entry index.
        navigateParam?.forEach {
            fragments.add(LevelExplainFragment.newInstance(it))
        }
        val pagerAdapter = ZViewPager2Adapter(this, fragments)
        val viewPager= findViewById<ViewPager2>(R.id.level_explain_pager)
        viewPager?.adapter=pagerAdapter
        val mLayoutManager = MyLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.level_explain_indicator)?.layoutManager = mLayoutManager
        var adapter = IndicatorAdapter(this, tabItems)
        findViewById<RecyclerView>(R.id.level_explain_indicator)?.adapter = adapter
        // Centres one 70dp item. For example, a 1080 px screen at 3x density gives (1080 - 210) /
        // 2 = 435 px on each side, so even the first and last items can sit in the middle.
        var sidePadding = (HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(70)) / 2
        findViewById<RecyclerView>(R.id.level_explain_indicator)?.setPadding(sidePadding, 0, sidePadding, 0)
        // Snaps the strip so one item settles in the centre, which is the view findSnapView
        // returns below.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.level_explain_indicator))
        val listener = object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only reacts once scrolling stops, so the pager moves once per settle and not on
                // every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    var view = snapHelper.findSnapView(mLayoutManager)
                    if (view != null
                            && findViewById<RecyclerView>(R.id.level_explain_indicator) != null){
                        var lastPos = findViewById<RecyclerView>(R.id.level_explain_indicator)!!.getChildAdapterPosition(view)
                        findViewById<ViewPager2>(R.id.level_explain_pager)?.setCurrentItem(lastPos)
                    }

                }
            }
        }
        findViewById<RecyclerView>(R.id.level_explain_indicator)?.addOnScrollListener(listener)
        // Applied before the page callback is registered, so the selection is set on the adapter
        // by hand here.
        if (defSelection > -1){
            findViewById<ViewPager2>(R.id.level_explain_pager)?.setCurrentItem(defSelection, false)
            findViewById<RecyclerView>(R.id.level_explain_indicator)?.scrollToPosition(defSelection)
            adapter.mSelection = defSelection
        }
        findViewById<ViewPager2>(R.id.level_explain_pager)?.registerOnPageChangeCallback (object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                adapter.mSelection = position
                // When this scroll settles, the idle handler above sets the pager to the page it
                // is already on.
                findViewById<RecyclerView>(R.id.level_explain_indicator)?.smoothScrollToPosition(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Inner class so the click handler can reach the activity's pager.
     */
    inner class IndicatorAdapter private constructor(
            context: Context, datas: List<String>?,
            layoutId: Int) : ZBaseAdapter<String>(context, layoutId, datas) {
        var mSelection = 0
            set(value) {
                // Only a real change rebinds. The old row is rebound so it can shrink, and the new
                // row so it can grow.
                if (field != value) {
                    isAnimate = true
                    mShrinking = field
                    notifyItemChanged(field)
                    field = value
                    notifyItemChanged(field)
                }
            }
        private var isAnimate = false
        // The row just left: the only unselected row that animates back to its normal size.
        private var mShrinking = -1
        constructor(context: Context, datas: List<String>?) : this(context, datas, R.layout.indicator_item)

        override fun onBind(viewHolder: ZBaseViewHolder, layoutId: Int, position: Int, item: String) {
            val indicatorImg= viewHolder.findViewById<ImageView>(com.almefen.base.R.id.indicator_img)
            ZImageLoader.with(context)
                .load(item)
                .into(indicatorImg)
            // There are three cases: the selected row grows, the row just left shrinks, and every
            // other row is cleared to normal size.
            val animationSet = when {
                mSelection == position -> {
                    indicatorImg.alpha = 1f
                    // The pivot is MAX_SCALE - MIN_SCALE, which is 0.2 of the view's own size on
                    // each axis, so the image grows down and to the right from near its top-left
                    // corner.
                    ScaleAnimation(MIN_SCALE, MAX_SCALE, MIN_SCALE, MAX_SCALE, Animation.RELATIVE_TO_SELF, MAX_SCALE - MIN_SCALE, Animation.RELATIVE_TO_SELF, MAX_SCALE - MIN_SCALE)
                }
                else -> {
                    indicatorImg.alpha = 0.5f
                    when (isAnimate && position == mShrinking){
                        true -> ScaleAnimation(MAX_SCALE, MIN_SCALE, MAX_SCALE, MIN_SCALE, Animation.RELATIVE_TO_SELF, MAX_SCALE - MIN_SCALE, Animation.RELATIVE_TO_SELF, MAX_SCALE - MIN_SCALE)
                        else -> {
                            // Recycled views may still hold an earlier fillAfter scale, so it is
                            // removed here.
                            indicatorImg.clearAnimation()
                            null
                        }
                    }
                }
            }
            animationSet?.duration = 500
            // Keeps the final scale after the 500 ms run, so the selected image stays enlarged.
            animationSet?.fillAfter = true
            animationSet?.repeatCount = 0
            animationSet?.let {
                indicatorImg.clearAnimation()
                indicatorImg.startAnimation(it)
            }
            // The pager's onPageSelected then sets the same mSelection again, which the setter's
            // equality check ignores.
            viewHolder.itemView.setOnClickListener {
                mSelection = position
                findViewById<ViewPager2>(R.id.level_explain_pager)?.setCurrentItem(position)
            }

        }


    }
}
