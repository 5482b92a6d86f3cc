package net.ixritec.propertyplatform.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.google.vrtoolkit.cardboard.CardboardView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.cameras.ArcballCamera;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;

/**
 * Panorama renderer: a sphere around the camera with the texture on its inside. The view hands
 * its GL callbacks on to Rajawali. Mode 1 (normal, the start) uses a fixed camera at the centre
 * looking ahead; mode 0 (touch) an ArcballCamera that drags on the view turn.
 */
public class AllRenderer4img extends Renderer implements GLSurfaceView.Renderer {
	private ATexture mTexture;
	private CardboardView mView;
	private Camera mNormalCamera;
	private int mMode = 1;

	public AllRenderer4img(Context context, ATexture texture, CardboardView view) {
		super(context);
		mTexture = texture;
		mView = view;
		// Cameras take effect on the next frame, so modes switch without GL.
		mNormalCamera = new Camera();
		getCurrentScene().switchCamera(mNormalCamera);
	}

	@Override
	protected void initScene() {
		Material material = new Material();
		material.setColorInfluence(0);
		try {
			material.addTexture(mTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		// Mirrored on x so the inside faces show the picture the right way round.
		Sphere sphere = new Sphere(50, 64, 32);
		sphere.setScaleX(-1);
		sphere.setMaterial(material);
		getCurrentScene().addChild(sphere);
	}

	/**
	 * @return 0 in touch mode, 1 in normal mode
	 */
	public int getMode() {
		return mMode;
	}

	public void toTouchMode() {
		// The ArcballCamera sets its own touch listener on the view; it orbits the centre from
		// just off it, since it looks at the centre.
		ArcballCamera camera = new ArcballCamera(getContext(), mView);
		camera.setPosition(0, 0, 0.1);
		getCurrentScene().switchCamera(camera);
		mMode = 0;
	}

	public void toNormalMode() {
		mView.setOnTouchListener(null);
		getCurrentScene().switchCamera(mNormalCamera);
		mMode = 1;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		onRenderSurfaceCreated(config, gl, -1, -1);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		onRenderSurfaceSizeChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		onRenderFrame(gl);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
	}
}
