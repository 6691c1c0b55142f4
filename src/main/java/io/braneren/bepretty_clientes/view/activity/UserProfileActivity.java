/*
 * Hosts a pager with the profile's tabs and acts as the timeline's data source. As
 * TimelineFragment.OnTimelineDataRequestListener, it answers refreshes and next-page requests
 * through loadTimeline, which fetches from TimelineRepositoryImpl and feeds the fragment. The
 * stored user, read once in onCreate, supplies the avatar shown and the id for every request. A
 * chosen picture arrives in onImageChosen and is uploaded; the user is then fetched again and that
 * copy is stored, so the new avatar lands in storage as well as on screen.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.File;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.network.Timeline;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.TimelineRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;
import io.braneren.bepretty_clientes.repositories.listeners.DataRetrievedListener;
import io.braneren.bepretty_clientes.util.Utils;
import io.braneren.bepretty_clientes.view.adapters.UserProfilePagerAdapter;
import io.braneren.bepretty_clientes.view.components.BePrettyMaterialViewPager;
import io.braneren.bepretty_clientes.view.fragments.TimelineFragment;
import io.braneren.bepretty_clientes.view.interfaces.Action;
import io.braneren.bepretty_clientes.view.interfaces.OnActionClickListener;

/**
 * The user's profile: the info tab (UserProfileInfoFragment) and the activity timeline
 * (TimelineFragment, whose pages this host loads), with the avatar on top; the avatar can be
 * changed from the gallery or the camera.
 */
public class UserProfileActivity extends ImageChooserBaseActivity
        implements OnActionClickListener, TimelineFragment.OnTimelineDataRequestListener {
    /**
     * Pages are 10 elements, so the first load and every refresh ask for 10 from offset 0.
     */
    private static final int TIMELINE_PAGE_SIZE = 10;

    @BindView(R.id.materialViewPager) BePrettyMaterialViewPager pager;
    @BindView(R.id.edit_picture) View editProfilePictureButton;
    @BindView(R.id.profile_picture) ImageView profilePicture;
    @BindView(R.id.uploadAvatarProgress) View uploadAvatarProgress;
    @BindView(R.id.blured_image) ImageView bluredImage;

    UserRepository userRepository = new UserRepositoryImpl();
    /**
     * Created here rather than by the adapter, so onAttachFragment can recognise it by identity
     * and loadTimeline can drive it.
     */
    TimelineFragment timelineFragment = new TimelineFragment();
    /**
     * Read from storage in onCreate and replaced after an avatar upload. showAvatar and every
     * request use it, so this screen needs a stored user.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);

        user = new StorageAPI(this).getUser();
        // Shown from the stored copy, before any network call.
        showAvatar();

        UserProfilePagerAdapter adapter = new UserProfilePagerAdapter(getSupportFragmentManager(), this);
        adapter.setTimelineFragment(timelineFragment);
        pager.getViewPager().setAdapter(adapter);
        pager.getPagerTitleStrip().setViewPager(pager.getViewPager());
    }

    /**
     * The first page is asked for once the pager attaches the timeline: the fragment's view, which
     * starts in the loading state, then exists before the page arrives.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment == timelineFragment) loadTimeline(new PageRequest(TIMELINE_PAGE_SIZE, 0));
    }

    private void showAvatar() {
        String avatar = user.getUserProfileAvatarThumbnail();
        // A null or empty thumbnail leaves the image view as the layout has it.
        if (avatar != null && !avatar.isEmpty()) {
            Picasso.with(this).load(avatar).placeholder(R.drawable.item_placeholder).into(profilePicture);
        }
    }

    @OnClick(R.id.edit_picture)
    void onClickEditProfilePicture() {
        Utils.cameraPhotoDialog(this);
    }

    @Override
    protected void onImageChosen(File image) {
        // The spinner stays up through both the upload and the fetch that follows, and every
        // outcome hides it again.
        uploadAvatarProgress.setVisibility(View.VISIBLE);
        userRepository.uploadAvatar(user.id, image, this, new UserRepository.Listener() {
            @Override
            public void onSuccess(JsonObject response) {
                // The upload's response is not read; the user is fetched again instead, and only
                // that copy is saved and shown.
                userRepository.getUser(user.id, UserProfileActivity.this, new UserRepository.OnUserRetrievedListener() {
                    @Override
                    public void onUserRetrieved(User updated) {
                        uploadAvatarProgress.setVisibility(View.GONE);
                        new StorageAPI(UserProfileActivity.this).saveUser(updated);
                        user = updated;
                        showAvatar();
                    }

                    @Override
                    public void onFail(RestError e) {
                        // A failed fetch is reported as a failed upload too, and the stored user
                        // stays as it was.
                        uploadFailed();
                    }
                });
            }

            @Override
            public void onFail(RestError e) {
                uploadFailed();
            }
        });
    }

    private void uploadFailed() {
        uploadAvatarProgress.setVisibility(View.GONE);
        Toast.makeText(this, R.string.avatar_upload_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAction(Action action) {
        // Any action leads to the home tab; CLEAR_TOP closes the screens above a home page already
        // in the task.
        startActivity(HomePageActivity.Companion.getIntent(HomePageActivity.HOME_TAB, this)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onTimelineRefresh() {
        // The old elements are cleared first, so the reload from offset 0 starts from an empty
        // list rather than joining the old pages.
        timelineFragment.mTimeline.getElements().clear();
        loadTimeline(new PageRequest(TIMELINE_PAGE_SIZE, 0));
    }

    @Override
    public void getNextPage(PageRequest request) {
        // The request is used as given, offset and size included.
        loadTimeline(request);
    }

    private void loadTimeline(final PageRequest request) {
        // Every load, whether first, refresh or next page, shows the fragment's loading state
        // until the reply comes.
        timelineFragment.startLoading();
        new TimelineRepositoryImpl().fetchTimeline(this, user.id, request, new DataRetrievedListener<Timeline>() {
            @Override
            public void onDataRetrieved(Timeline page) {
                timelineFragment.addElements(page);
                // The fragment's timeline holds every page from offset 0 on, so it keeps the first
                // page's meta: its offset plus all the elements gives the next page's offset
                if (request.getOffset() == 0) timelineFragment.mTimeline.meta = page.meta;
                timelineFragment.stopLoading();
                // Called after every successful page, not only after a refresh.
                timelineFragment.onRefreshLoadComplete();
            }

            @Override
            public void onFail(RestError error) {
                // A failure stops the loading state but keeps the elements already shown; on a
                // refresh those were cleared before the call.
                timelineFragment.stopLoading();
                Toast.makeText(UserProfileActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
