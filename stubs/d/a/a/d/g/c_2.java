// Stand-in for Google Play services' OnCompleteListener (shrunk name c_2; not rebuilt).
package d.a.a.d.g;

public interface c_2<T> {
    void onComplete(h<T> task);
}
