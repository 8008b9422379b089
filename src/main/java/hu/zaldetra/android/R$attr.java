package hu.zaldetra.android;

public final class R$attr {
}
