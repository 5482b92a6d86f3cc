package net.ixritec.propertyplatform.render;

import android.content.Context;

import com.google.vrtoolkit.cardboard.CardboardView;

import org.rajawali3d.materials.textures.StreamingTexture;

/**
 * AllRenderer4img's sphere with a video's StreamingTexture, which takes the MediaPlayer's latest
 * picture every frame.
 */
public class AllRenderer extends AllRenderer4img {
	private StreamingTexture mVideoTexture;

	public AllRenderer(Context context, StreamingTexture texture, CardboardView view) {
		super(context, texture, view);
		mVideoTexture = texture;
	}

	@Override
	protected void onRender(long ellapsedRealtime, double deltaTime) {
		mVideoTexture.update();
		super.onRender(ellapsedRealtime, deltaTime);
	}
}
