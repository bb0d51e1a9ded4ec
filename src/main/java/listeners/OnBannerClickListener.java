package listeners;

/** Told when a banner is tapped, with the banner's position. */
public interface OnBannerClickListener {
    void onClick(int position);
}
