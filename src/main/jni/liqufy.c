/*
 * liqufy: Photo Warp's warp engine, the native side of hu.zaldetra.android.CLiquifyC.
 *
 * Init keeps the picture's size and a copy of it as the original (for Restart and the undo brush).
 * UpdateEffectC warps the square that CLiquifyC.applyEffect copied around the brush: picture pixel
 * (left + i, top + j) stands at pixelC[j * width + i]. The effect is strongest at the brush centre,
 * fades to nothing at the radius and is scaled by the strength.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

enum { ET_MAGNIFY, ET_MINIFY, ET_SWIRL_CW, ET_SWIRL_CCW, ET_PIXELMOVE, ET_UNDO };

static jint *original;
static int width, height;

/* the colour at (fx, fy) of a w x h block, bilinear, clamped to the block */
static jint sample(const jint *block, int w, int h, float fx, float fy)
{
    fx = fx < 0 ? 0 : (fx > w - 1 ? w - 1 : fx);
    fy = fy < 0 ? 0 : (fy > h - 1 ? h - 1 : fy);
    int x0 = (int) fx, y0 = (int) fy;
    int x1 = x0 + 1 < w ? x0 + 1 : x0, y1 = y0 + 1 < h ? y0 + 1 : y0;
    float ax = fx - x0, ay = fy - y0;
    unsigned p00 = block[y0 * w + x0], p10 = block[y0 * w + x1];
    unsigned p01 = block[y1 * w + x0], p11 = block[y1 * w + x1];
    unsigned result = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        float top = ((p00 >> shift) & 255) * (1 - ax) + ((p10 >> shift) & 255) * ax;
        float bottom = ((p01 >> shift) & 255) * (1 - ax) + ((p11 >> shift) & 255) * ax;
        result |= ((unsigned) (top * (1 - ay) + bottom * ay + 0.5f) & 255) << shift;
    }
    return (jint) result;
}

/* a + (b - a) * t, channel by channel */
static jint blend(unsigned a, unsigned b, float t)
{
    unsigned result = 0;
    for (int shift = 0; shift < 32; shift += 8) {
        float ca = (a >> shift) & 255, cb = (b >> shift) & 255;
        result |= ((unsigned) (ca + (cb - ca) * t + 0.5f) & 255) << shift;
    }
    return (jint) result;
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Init(JNIEnv *env, jobject self,
        jintArray pixelC, jint w, jint h)
{
    free(original);
    width = w;
    height = h;
    original = malloc(sizeof(jint) * w * h);
    (*env)->GetIntArrayRegion(env, pixelC, 0, w * h, original);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_UpdateEffectC(JNIEnv *env, jobject self,
        jintArray pixelC, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jint effectType,
        jfloat strength, jfloat radius)
{
    int r = (int) radius;
    int cx = (int) (x1 + 0.5f), cy = (int) (y1 + 0.5f);
    int left = cx < r ? 0 : cx - r, top = cy < r ? 0 : cy - r;
    int right = cx + r >= width ? width - 1 : cx + r;
    int bottom = cy + r >= height ? height - 1 : cy + r;
    int w = right - left, h = bottom - top;
    if (original == NULL || w <= 0 || h <= 0) {
        return;
    }
    jint *before = malloc(sizeof(jint) * w * h);
    jint *after = malloc(sizeof(jint) * w * h);
    for (int j = 0; j < h; j++) {
        (*env)->GetIntArrayRegion(env, pixelC, j * width, w, before + j * w);
    }
    for (int j = 0; j < h; j++) {
        for (int i = 0; i < w; i++) {
            float dx = left + i - x1, dy = top + j - y1;
            float d2 = (dx * dx + dy * dy) / (radius * radius);
            jint pixel = before[j * w + i];
            if (d2 < 1) {
                float falloff = (1 - d2) * (1 - d2);
                float sx = dx, sy = dy, scale, angle;
                switch (effectType) {
                case ET_MAGNIFY:
                case ET_MINIFY:
                    scale = 0.25f * strength * falloff;
                    scale = effectType == ET_MAGNIFY ? 1 - scale : 1 + scale;
                    sx = dx * scale;
                    sy = dy * scale;
                    break;
                case ET_SWIRL_CW:
                case ET_SWIRL_CCW:
                    angle = effectType == ET_SWIRL_CW ? -strength * falloff : strength * falloff;
                    sx = dx * cosf(angle) - dy * sinf(angle);
                    sy = dx * sinf(angle) + dy * cosf(angle);
                    break;
                case ET_PIXELMOVE:
                    sx = dx + x2 * 0.5f * strength * falloff;
                    sy = dy + y2 * 0.5f * strength * falloff;
                    break;
                }
                if (effectType == ET_UNDO) {
                    float t = 0.5f * strength * falloff;
                    pixel = blend(pixel, original[(top + j) * width + left + i], t > 1 ? 1 : t);
                } else {
                    pixel = sample(before, w, h, x1 + sx - left, y1 + sy - top);
                }
            }
            after[j * w + i] = pixel;
        }
    }
    for (int j = 0; j < h; j++) {
        (*env)->SetIntArrayRegion(env, pixelC, j * width, w, after + j * w);
    }
    free(before);
    free(after);
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Restart(JNIEnv *env, jobject self,
        jintArray pixelC)
{
    if (original != NULL) {
        (*env)->SetIntArrayRegion(env, pixelC, 0, width * height, original);
    }
}

JNIEXPORT void JNICALL Java_hu_zaldetra_android_CLiquifyC_Terminate(JNIEnv *env, jobject self)
{
    free(original);
    original = NULL;
}
