/*
 * Shows the personal center screen, switching avatar, name, tap targets and rows between a
 * logged-out and a logged-in form based on the stored account data. Once the view exists,
 * onViewCreated blurs the header background, binds the views, wires the fixed click handlers and
 * subscribes to account changes. Any later account event, a call to refresh or onResume redraws
 * the screen from PanguAccount, and the wallet calls fill the medal/ticket counts and the activity
 * icon. The host must supply an IAccountController, because every login and logout tap goes
 * through it. onDestroyView cancels the kept requests and unsubscribes.
 */
package com.bilibili.pangu.home.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R
import com.bilibili.pangu.application.LaserHelper
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.model.UserData
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.router.routeToAbout
import com.bilibili.pangu.base.router.routeToAccountSecurity
import com.bilibili.pangu.base.router.routeToAuth
import com.bilibili.pangu.base.router.routeToChangeAvatar
import com.bilibili.pangu.base.router.routeToMedal
import com.bilibili.pangu.base.router.routeToPrivacySetting
import com.bilibili.pangu.base.router.routeToTicket
import com.bilibili.pangu.base.router.routeToWeb
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.Flag
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.data.buildAction
import com.bilibili.pangu.home.IAccountController
import com.bilibili.pangu.net.WalletApiService
import com.bilibili.pangu.support.WalletReporter
import com.bilibili.pangu.support.blur
import com.bilibili.pangu.support.scale
import com.bilibili.pangu.support.toBitmap
import com.bilibili.pangu.widget.UserAvatarView

/**
 * 个人中心
 */
class UserFragment : BaseFragment() {

	companion object {

		const val TAG = "tag_home_user"
	}

	// 内容布局
	private lateinit var layoutUserInfo: ViewGroup
	/**
	 * Each lateinit view below is assigned only in bindViews, so reading it before onViewCreated
	 * throws UninitializedPropertyAccessException.
	 */
	private lateinit var userAvatar: UserAvatarView
	private lateinit var userName: PanguTextView
	private lateinit var ivActivity: BiliImageView
	private lateinit var layoutUPowerTime: View
	private lateinit var shapeMedal: View
	private lateinit var shapeTicket: View
	private lateinit var tvMedalCount: PanguTextView
	private lateinit var tvTicketCount: PanguTextView
	private lateinit var layoutCert: View
	private lateinit var tvCertTip: PanguTextView
	private lateinit var layoutAccount: View
	private lateinit var layoutPrivacy: View
	private lateinit var layoutHelpAndFeedback: View
	private lateinit var layoutAbout: View
	private lateinit var layoutLogout: View

	// 账号登录、登出的控制器
	private var accountController: IAccountController? = null

	// 用户信息接口的请求
	private var profileRequest: PanguRequest? = null
	// 活动入口接口的请求
	private var activityRequest: PanguRequest? = null

	// 监听用户状态变化，有变化时刷新界面数据
	private val accountObserver = object : AccountObserver {
		// Topic and message are ignored, so every account event triggers a full render.
		override fun onChange(topic: Topic, message: String?) {
			render()
		}
	}

	/**
	 * 绑定控件
	 */
	private fun bindViews(view: View) {
		layoutUserInfo = view.findViewById(R.id.layout_user_info)
		userAvatar = view.findViewById(R.id.user_avatar)
		userName = view.findViewById(R.id.user_name)
		ivActivity = view.findViewById(R.id.iv_activity)
		layoutUPowerTime = view.findViewById(R.id.layout_upowertime)
		shapeMedal = view.findViewById(R.id.shape_medal)
		shapeTicket = view.findViewById(R.id.shape_ticket)
		tvMedalCount = view.findViewById(R.id.tv_medal_count)
		tvTicketCount = view.findViewById(R.id.tv_ticket_count)
		layoutCert = view.findViewById(R.id.layout_cert)
		tvCertTip = view.findViewById(R.id.tv_cert_tip)
		layoutAccount = view.findViewById(R.id.layout_account)
		layoutPrivacy = view.findViewById(R.id.layout_privacy)
		layoutHelpAndFeedback = view.findViewById(R.id.layout_help_and_feedback)
		layoutAbout = view.findViewById(R.id.layout_about)
		layoutLogout = view.findViewById(R.id.layout_logout)
	}

	/**
	 * 初始化各功能点击事件
	 */
	private fun initFunctions() {

		// 勋章
		shapeMedal.setOnClickListener {
			context?.let { routeToMedal(it, null, null) }
		}

		// 门票
		shapeTicket.setOnClickListener {
			context?.let { routeToTicket(it) }
		}

		// 帮助与反馈
		layoutHelpAndFeedback.setOnClickListener {
			// 仅在配置明确为 false 时上传日志
			if (ConfigManager.ab().get("disable_laser_feedback_upload", true) == false) {
				LaserHelper.doUpload()
			}
			// The help page opens whether or not the log upload above ran.
			requireContext().routeToWeb(
				"https://imdodo.com/s/186616",
				handlerIds = listOf("help_and_feedback")
			)
		}

		// 关于
		layoutAbout.setOnClickListener {
			routeToAbout(requireContext())
		}

		// 退出登录
		layoutLogout.setOnClickListener {
			showLogoutDialog()
		}
	}

	/**
	 * 刷新UI、各分区
	 */
	@SuppressLint("NotifyDataSetChanged")
	private fun render() {

		val userData = PanguAccount.getUserData()

		// A null user means logged out. The info row then runs checkAndLogin while the avatar
		// calls login directly. With no controller set, both taps do nothing.
		if (userData == null) {
			layoutUserInfo.setOnClickListener {
				accountController?.checkAndLogin()
			}
			userAvatar.setOnClickListener {
				accountController?.login()
			}
			userAvatar.load(null)
			userName.text = getString(R.string.pangu_user_center_name_unlogin)
		} else {
			// Clearing the listener keeps the info row from staying clickable after login.
			layoutUserInfo.setOnClickListener(null)
			userAvatar.setOnClickListener {
				context?.let { routeToChangeAvatar(it) }
			}
			userAvatar.load(userData.profile?.avatar)
			// A null nickname leaves the previous text in place, which can be the logged-out
			// label.
			userData.profile?.nickName?.let {
				userName.text = it
			}
		}

		// These three calls run on every render, whichever login branch was taken above.
		updateUPowerTime()
		updateFunctionTip(userData)
		updateActivityEntry()
	}

	/**
	 * 弹出退出登录提示框
	 */
	private fun showLogoutDialog() {
		// The second listener callback reports the exit click and logs out through the controller.
		// The first callback only dismisses the dialog.
		SimpleNoticeDialog.Builder(requireContext())
			.title(getString(R.string.pangu_user_center_logout_dialog_title))
			.positiveBtnName(getString(R.string.pangu_user_center_logout_dialog_sure))
			.negativeBtnName(getString(R.string.pangu_user_center_dialog_cancel))
			.listener({ dialog ->
				dialog.dismiss()
			}, { dialog ->
				WalletReporter.reportMeExitClick()
				accountController?.logout()
				dialog.dismiss()
			})
			.build()
			.show()
	}

	private fun cancelActivityRequest() {
		// Only a request that is still in flight is cancelled. A finished or null request is left
		// alone.
		if (activityRequest?.isRequesting == true) {
			activityRequest?.cancel()
		}
	}

	private fun cancelProfileRequest() {
		if (profileRequest?.isRequesting == true) {
			profileRequest?.cancel()
		}
	}

	private fun updateActivityEntry() {
		// When logged out, the icon is hidden and no request is sent.
		if (!PanguAccount.isLogin()) {
			ivActivity.visibility = View.GONE
			return
		}
		// The older request is dropped first, so only the latest response can change the icon.
		cancelActivityRequest()
		// The error callback is empty, so a failed call leaves the icon as it was.
		activityRequest = WalletApiService.get().getActivityEntry({ data ->
			if (data.invisible) {
				ivActivity.visibility = View.GONE
			} else {
				BiliImageLoader.with(requireContext()).url(data.icon).into(ivActivity)
				// The action is built once per response. If it is null, tapping the icon does
				// nothing.
				val action = data.actPage.buildAction()
				ivActivity.setOnClickListener {
					action?.invoke(it.context)
				}
				ivActivity.visibility = View.VISIBLE
			}
		}, {}, false)
	}

	/**
	 * 更新各功能
	 */
	private fun updateFunctionTip(data: UserData?) {
		if (data == null) {
			layoutCert.setOnClickListener {
				accountController?.login()
			}
			// The cert tip is cleared so a logged-in status does not stay on screen after logout.
			tvCertTip.text = ""
			layoutAccount.setOnClickListener {
				accountController?.login()
			}
			layoutPrivacy.setOnClickListener {
				accountController?.login()
			}
			// Logout is offered only while logged in.
			layoutLogout.visibility = View.GONE
		} else {
			layoutCert.setOnClickListener {
				WalletReporter.reportMeVerifyClick()
				context?.let { routeToAuth(it) }
			}
			// Only the value 1 gives the confirmed tip. Any other value, such as 0 or 2, shows the
			// unconfirmed tip.
			if (data.realNameState == 1) {
				tvCertTip.text = getString(R.string.pangu_user_center_cert_tip_sure)
			} else {
				tvCertTip.text = getString(R.string.pangu_user_center_cert_tip_unsure)
			}
			layoutAccount.setOnClickListener {
				context?.let { routeToAccountSecurity(it) }
			}
			layoutPrivacy.setOnClickListener {
				context?.let { routeToPrivacySetting(it) }
			}
			layoutLogout.visibility = View.VISIBLE
		}
	}

	/**
	 * 请求获取勋章和门票数据，更新UI
	 */
	private fun updateUPowerTime() {
		if (!PanguAccount.isLogin()) {
			layoutUPowerTime.visibility = View.GONE
			return
		}
		val mid = PanguAccount.getMid()
		// The response is not kept, so onDestroyView cannot cancel it the way it cancels the
		// profile and activity requests.
		WalletApiService.get().getUPowerTimeInfo(mid.toString(), null, {
			tvMedalCount.text = it.totalBadgeCount.toString()
			tvTicketCount.text = it.totalTicketCount.toString()
			// The row shows with a passport or at least one ticket. For example, 3 badges with 0
			// tickets and no passport keeps it hidden, even though the medal count is filled in.
			if (it.hasPassport || it.totalTicketCount > 0) {
				layoutUPowerTime.visibility = View.VISIBLE
			} else {
				layoutUPowerTime.visibility = View.GONE
			}
		}, {}, false)
	}

	/**
	 * **********************************************************
	 * 重写父类的接口以实现个人信息页相关需求
	 * **********************************************************
	 */

	/**
	 * 加载页面布局
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View = inflater.inflate(R.layout.fragment_user, container, false)

	/**
	 * 页面被销毁时，取消正在进行中的网络请求
	 */
	override fun onDestroyView() {
		// The observer is removed before the views go away, so a late account event cannot render
		// into detached views.
		cancelProfileRequest()
		cancelActivityRequest()
		PanguAccount.unsubscribeAll(accountObserver)
		super.onDestroyView()
	}

	override fun onFragmentShow(flag: Flag) {
		// The window is null-checked because the fragment may not be attached when shown.
		activity?.window?.let { window ->
			Bar.setStatusBarTextColor(window, false)
		}
	}

	/**
	 * When logged in but the stored user data is null, the early return also skips the counts and
	 * activity refresh below.
	 */
	override fun onResume() {
		super.onResume()
		if (PanguAccount.isLogin()) {
			// 登录状态下使用存储变量渲染头像、昵称
			val userData = PanguAccount.getUserData() ?: return
			userAvatar.load(userData.profile?.avatar)
			userData.profile?.nickName?.let {
				userName.text = it
			}
		}
		updateUPowerTime()
		updateActivityEntry()
	}

	/**
	 * View绘制完成后初始化界面
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// 初始化状态栏高度
		Bar.fixStatusBarMargin(view.findViewById(R.id.layout_content))

		// The background is shrunk to a tenth before blurring, for example 1080 pixels wide
		// becomes 108, so the blur radius of 25 covers a larger share of the image.
		val drawable =
			ContextCompat.getDrawable(requireContext(), R.drawable.pangu_ic_user_center_top_bg)
		if (drawable != null) {
			val bitmap = drawable.toBitmap()
			val scaledBitmap = bitmap.scale(0.1f)
			val blurBitmap = scaledBitmap.blur(25f)
			view.findViewById<ImageView>(R.id.iv_top_bg).setImageBitmap(blurBitmap)
			// Only the scaled intermediate is recycled: the source is the drawable's own bitmap, shared
			// through the resources cache, and the blurred bitmap stays in use by the ImageView.
			scaledBitmap.recycle()
		}

		// bindViews must come before initFunctions and the subscription, because both touch the
		// lateinit views, and an account event calls render.
		bindViews(view)
		initFunctions()
		PanguAccount.subscribeAll(accountObserver)
	}

	/**
	 * 手动触发刷新数据
	 */
	fun refresh() {
		// render runs first from stored data, so the screen updates before the network reply.
		render()

		if (PanguAccount.isLogin()) {
			cancelProfileRequest()
			// Both callbacks are empty. The handle is kept only so a later refresh or
			// onDestroyView can cancel it.
			profileRequest = PanguAccount.getProfile({

			}, {

			})
		}
	}

	/**
	 * A null controller is accepted, and login and logout taps are then ignored.
	 */
	fun setAccountController(controller: IAccountController?) {
		this.accountController = controller
	}
}
