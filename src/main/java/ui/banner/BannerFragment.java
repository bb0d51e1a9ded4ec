/*
 * Shows one banner as a full-size image page. The banner travels through the fragment arguments
 * and is restored in onCreate. onCreateView loads it with Picasso from a URL or an image resource,
 * adding placeholder and error images only when they are set. Touches go to the banner's own touch
 * listener, and clicks report the banner's position to its click callback when one exists.
 */
package ui.banner;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import banners.Banner;
import banners.ResourceBanner;
import banners.UrlBanner;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import listeners.OnBannerClickListener;

import widgets.BannerImageView;

public class BannerFragment extends Fragment {

    /**
     * Filled from the arguments in onCreate; onCreateView requires it.
     */
    public Banner banner;

    public static Banner getBanner(BannerFragment fragment) {
        return fragment.banner;
    }

    /**
     * newInstance writes the "banner" key and onCreate reads it back, so the two key strings must stay
     * identical.
     */
    public static BannerFragment newInstance(Banner banner) {
        Bundle args = new Bundle();
        args.putParcelable("banner", banner);


        BannerFragment bannerFragment = new BannerFragment();
        bannerFragment.setArguments(args);
        return bannerFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reached only when onCreate found no banner in the arguments.
        if (banner == null) {
            throw new RuntimeException("banner cannot be null");
        }

        Banner banner = this.banner;
        BannerImageView imageView = new BannerImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(banner.getScaleType());

        RequestCreator requestCreator;
        // Any banner that is not a UrlBanner is cast to ResourceBanner, so only these two kinds
        // can be shown.
        if (banner instanceof UrlBanner) {

            UrlBanner urlBanner = (UrlBanner) banner;
            requestCreator = Picasso.get().load(urlBanner.getUrl());
            requestCreator.into(imageView);

        } else {

            ResourceBanner resBanner = (ResourceBanner) banner;

            // There are four cases by placeholder and error: when both are set both are chained,
            // when only one is set only that one is chained, and when neither is set the bare
            // image is loaded.
            if (resBanner.getError() != null || resBanner.getPlaceholder() != null) {

                if (resBanner.getPlaceholder() != null && resBanner.getError() != null) {

                    requestCreator = Picasso.get().load(resBanner.getImage()).placeholder(resBanner.getPlaceholder()).error(resBanner.getError());
                    requestCreator.into(imageView);

                } else {
                    if (resBanner.getError() != null) {
                        requestCreator = Picasso.get().load(resBanner.getImage()).error(resBanner.getError());
                        requestCreator.into(imageView);
                    } else if (resBanner.getPlaceholder() != null) {
                        requestCreator = Picasso.get().load(resBanner.getImage()).placeholder(resBanner.getPlaceholder());
                        requestCreator.into(imageView);
                    }
                }

            } else {
                requestCreator = Picasso.get().load(resBanner.getImage());
                requestCreator.into(imageView);
            }

        }
        // If this touch listener returns true for an event, the view's own handling, and so the
        // click below, does not run for that event.
        imageView.setOnTouchListener(banner.getOnTouchListener());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is read through getBanner at click time; without a callback the click
                // is ignored.
                OnBannerClickListener clickCallback = getBanner(BannerFragment.this).getOnClickListener();
                if (clickCallback != null) {
                    clickCallback.onClick(getBanner(BannerFragment.this).getPosition());
                }

            }
        });

        return imageView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments created by newInstance.
        this.banner = getArguments().getParcelable("banner");
    }

}
