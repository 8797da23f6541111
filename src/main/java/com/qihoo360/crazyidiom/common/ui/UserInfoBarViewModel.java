/*
 * ViewModel that turns CoinChangeEvent broadcasts into UserInfoState values published on
 * stateLiveData. It registers with EventBus in its constructor and unregisters in onCleared, so
 * each instance receives coin events for its whole lifetime. Each event builds a fresh state whose
 * VIP flag is set only when enabled is true and the event type is 1.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.Observer;
import com.qihoo360.crazyidiom.common.interfaces.ServiceMarker;
import com.qihoo360.crazyidiom.common.model.event.CoinChangeEvent;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoBarViewModel extends ViewModel implements ServiceMarker, Observer<Integer> {

    public static class UserInfoState {
        public int coinCount;
        public boolean hasVip;
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean enabled;
    private IUserInfoManager userInfoManager;
    private IGoldCoinService goldCoinService;
    private MutableLiveData<UserInfoState> stateLiveData = new MutableLiveData<>();
    private MutableLiveData<String> textLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> dataLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> extraLiveData = new MutableLiveData<>();
    private MutableLiveData<Object> otherLiveData = new MutableLiveData<>();

    public UserInfoBarViewModel() {
        EventBus.getDefault().register(this);
    }

    public LiveData<UserInfoState> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * ThreadMode.MAIN delivers here on the main thread, yet postValue still defers the update, so
     * when several events arrive before dispatch, observers see only the newest state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoinChangeEvent event) {
        if (LogUtils.isEnabled()) {
            LogUtils.verbose("UserInfoBarViewModel", "onEventMainThread: [event]" + event.coins);
        }
        UserInfoState userInfoState = new UserInfoState();
        userInfoState.coinCount = event.coins;
        boolean vip = event.type == 1;
        userInfoState.hasVip = enabled && vip;
        stateLiveData.postValue(userInfoState);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        handler.removeCallbacksAndMessages(null);

        // Required because register in the constructor leaves EventBus holding this instance, and
        // a cleared ViewModel would otherwise keep receiving events.
        EventBus.getDefault().unregister(this);

        if (userInfoManager != null) {
            userInfoManager.unregisterObserver(this);
        }
        if (goldCoinService != null) {
            goldCoinService.queryBalance(this);
        }
    }
}
