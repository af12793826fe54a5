package com.weldano.playrtc.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import com.weldano.playrtc.media.render.BaseVideoRenderer;
import com.weldano.playrtc.util.log.Logger;

import org.webrtc.VideoRendererGui;

/**
 * PlayRTC 비디오 렌더링을 위한 서피스 뷰 클래스
 *
 */
public class PlayRTCVideoView extends GLSurfaceView {

    final static private String TAG = PlayRTCVideoView.class.getSimpleName();

    /**
     * 비디오 프레임 정보를 받을 수 있는 콜백클래스
     */
    public interface VideoFrameObserver {
        /**
         * PlayRTCVideoView 의 화면크기를 조절하는데 필요한 정보
         * @param frameSize 화면 사이즈
         */
        void onFrameSize(Point frameSize);
    }

    /**
     * 비디오 프레임 해상도 정보를 받을 수 있는 콜백 클래스
     */
    public interface VideoRendererObserver {
        /**
         * PlayRTCVideoView 의 화면크기를 조절하는데 필요한 정보
         * @param view 뷰
         * @param width 비디오의 넓이
         * @param height 비디오의 높이
         * @param rotationDegree 회전 각도
         */
        void onFrameResolutionChanged(PlayRTCVideoView view, int width, int height, int rotationDegree);
    }

    /**
     * PlayRTCVideoRenderer 수신에 필요한 콜백 클래스
     */
    public class PlayRTCVideoRendererEvents implements VideoRendererGui.RendererEvents {

        @Override
        public void onFrameResolutionChanged(int width, int height, int rotation) {
            // frameObserver wins. When both observers are set, the resolution observer is never
            // called, and this path drops the rotation.
            if(frameObserver != null) {
                Point frameSize = new Point();
                frameSize.x = width;
                frameSize.y = height;
                frameObserver.onFrameSize(frameSize);
            } else if(frameResolutionObserver != null) {
                frameResolutionObserver.onFrameResolutionChanged(PlayRTCVideoView.this, width, height, rotation);
            }
        }

        @Override
        public void onFirstFrameRendered() {
        }
    }

    private PlayRTCVideoRenderer renderer;
    private Point displaySize;
    private boolean mirror;
    private VideoRendererObserver frameResolutionObserver;
    private PlayRTCVideoView.VideoFrameObserver frameObserver;

    /**
     * PlayRTCVideoView 의 이미지 처리를 담당하는 클래스
     */
    public class PlayRTCVideoRenderer extends BaseVideoRenderer {
        public PlayRTCVideoRenderer(GLSurfaceView view, boolean isMirror, PlayRTCVideoRendererEvents events) {
            super(view, isMirror, events);
            this.glView = view;
        }

        @Override
        public boolean canApplyRotation() {
            return true;
        }
    }

    /**
     * 생성자
     * @param context 컨텍스트
     * @param size 뷰 크기
     */
    public PlayRTCVideoView(Context context, Point size) {
        super(context);
        // The size is copied into a Point owned by the view, so later changes to the caller's
        // Point have no effect. size must not be null.
        this.displaySize = new Point();
        this.displaySize.x = size.x;
        this.displaySize.y = size.y;
        this.mirror = false;
        // This constructor always renders without mirroring.
        this.renderer = new PlayRTCVideoRenderer(this, this.mirror, new PlayRTCVideoRendererEvents());
    }

    /**
     * 생성자
     * @param context 컨텍스트
     * @param size 뷰 크기
     * @param isMirror 미러링 유무
     */
    public PlayRTCVideoView(Context context, Point size, boolean isMirror) {
        super(context);
        this.displaySize = new Point();
        this.displaySize.x = size.x;
        this.displaySize.y = size.y;
        this.mirror = isMirror;
        // Same setup as the first constructor, except the mirror flag comes from the caller.
        this.renderer = new PlayRTCVideoRenderer(this, this.mirror, new PlayRTCVideoRendererEvents());
    }

    /**
     * background 를 클리어한다.
     */
    public void bgClearColor() {
        renderer.clearBgColor();
    }

    /**
     * Renderer 리소스 해제
     */
    public void dispose() {
        renderer.dispose();
    }

    /**
     * Renderer 반환
     * @return Renderer
     */
    public PlayRTCVideoView.PlayRTCVideoRenderer getVideoRenderer() {
        return this.renderer;
    }

    /**
     * 뷰를 지정된 시간 이후에 화면상에서 감춘다.
     * @param delay 시간(msec)
     */
    public void hide(long delay) {
        // Negative delays become 0. The change is still posted, so it runs later on the view's
        // thread, not before this method returns.
        if (delay < 0L) {
            delay = 0L;
        }
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                PlayRTCVideoView.this.setVisibility(View.GONE);
            }
        }, delay);}

    /**
     * 뷰 사이즈 조정
     * @param widthMeasureSpec 넓이
     * @param heightMeasureSpec 높이
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored. The view always takes displaySize,
        // whatever space it is offered.
        super.setMeasuredDimension(this.displaySize.x, this.displaySize.y);
    }

    /**
     * 뷰 일시정지
     */
    public void pause() {
        Logger.log((byte) Log.DEBUG, TAG, "onPause...");
        // GLSurfaceView expects pause and resume to follow the owning activity's lifecycle, so the
        // render thread stops and restarts with it.
        super.onPause();
    }

    /**
     * Renderer 해제
     */
    public void release() {
        this.renderer.release();
    }

    /**
     * 뷰 재생
     */
    public void resume() {
        Logger.log((byte) Log.DEBUG, TAG, "onResume...");
        super.onResume();
    }

    /**
     * Background clear color 설정하기.
     * @param r 0 - 255
     * @param g 0 - 255
     * @param b 0 - 255
     * @param a 0 - 255
     */
    public void setBgClearColor(int r, int g, int b, int a) {
        // Each channel is clamped to 0-255 and then mapped to 0.0-1.0. For example 128 becomes
        // about 0.502, 300 becomes 1.0 and -5 becomes 0.0.
        if (r > 255) {
            r = 255;
        } else if (r < 0) {
            r = 0;
        }

        float red = (float)r / 255.0F;
        if (g > 255) {
            g = 255;
        } else if (g < 0) {
            g = 0;
        }

        float green = (float)g / 255.0F;
        if (b > 255) {
            b = 255;
        } else if (b < 0) {
            b = 0;
        }

        float blue = (float)b / 255.0F;
        if (a > 255) {
            a = 255;
        } else if (a < 0) {
            a = 0;
        }
        float alpha = (float)a / 255.0F;
        renderer.setBgClearColor(red, green, blue, alpha);
    }

    /**
     * 비디오 프레임에 대한 콜백 수신 위한 인터페이스 설정
     * @param observer 비디오 프레임에 대한 콜백 클래스
     */
    public void setVideoFrameObserver(PlayRTCVideoView.VideoFrameObserver observer) {
        // Each overload sets its own field. A bare null argument is ambiguous between the two, so
        // clearing one needs a cast.
        this.frameObserver = observer;
    }

    /**
     * 비디오 프레임에 대한 콜백 수신 위한 인터페이스 설정
     * @param observer 비디오 프레임에 대한 콜백 클래스
     */
    public void setVideoFrameObserver(PlayRTCVideoView.VideoRendererObserver observer) {
        this.frameResolutionObserver = observer;
    }

    /**
     * 뷰를 지정된 시간 이후에 화면상에 보이게 한다.
     * @param delay 시간(msec)
     */
    public void show(long delay) {
        if (delay < 0L) {
            delay = 0L;
        }
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                PlayRTCVideoView.this.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * 뷰 크기 업데이트
     * @param size 크기
     */
    public void updateDisplaySize(Point size) {
        // Updates the Point in place without requesting layout, so the new size only applies at
        // the next measure pass.
        this.displaySize.x = size.x;
        this.displaySize.y = size.y;
    }
}
