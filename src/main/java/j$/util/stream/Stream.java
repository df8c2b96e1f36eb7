/*
 * Declares a pipeline of elements in the j$ package that follows java.util.stream.Stream. Methods
 * that return a Stream or a primitive stream build further stages: filter, map, flatMap, distinct,
 * sorted, peek, limit and skip. The others produce a final value: match tests, count, collect,
 * reduce, find, min, max, forEach and toArray. Many parameters are raw types, so the compiler does
 * not check their element types.
 */
package j$.util.stream;

import j$.util.Optional;
import j$.util.function.BiConsumer;
import j$.util.function.BiFunction;
import j$.util.function.BinaryOperator;
import j$.util.function.Consumer;
import j$.util.function.Function;
import j$.util.function.IntFunction;
import j$.util.function.Predicate;
import j$.util.function.Supplier;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public interface Stream<T> extends BaseStream {

    public boolean allMatch(Predicate predicate);

    public boolean anyMatch(Predicate predicate);

    public <R, A> R collect(Collector<? super T, A, R> collector);

    /**
     * The supplier creates a result container, the first BiConsumer adds one element to it, and
     * the second merges two containers.
     */
    public Object collect(Supplier supplier, BiConsumer biConsumer, BiConsumer biConsumer2);

    public long count();

    public Stream distinct();

    public Stream<T> filter(Predicate<? super T> predicate);

    public Optional findAny();

    public Optional findFirst();

    public <R> Stream<R> flatMap(Function<? super T, ? extends Stream<? extends R>> function);

    public DoubleStream flatMapToDouble(Function function);

    public IntStream flatMapToInt(Function function);

    public LongStream flatMapToLong(Function function);

    public void forEach(Consumer consumer);

    public void forEachOrdered(Consumer consumer);

    public Stream limit(long j);

    public <R> Stream<R> map(Function<? super T, ? extends R> function);

    public DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction);

    public IntStream mapToInt(ToIntFunction toIntFunction);

    public LongStream mapToLong(ToLongFunction toLongFunction);

    public Optional max(Comparator comparator);

    public Optional min(Comparator comparator);

    public boolean noneMatch(Predicate predicate);

    public Stream peek(Consumer consumer);

    /**
     * Without an identity value the result is wrapped in an Optional, which is empty when the
     * stream has no elements.
     */
    public Optional reduce(BinaryOperator binaryOperator);

    public Object reduce(Object obj, BinaryOperator binaryOperator);

    /**
     * The identity seeds each partial result, the BiFunction folds one element in, and the
     * BinaryOperator combines partial results.
     */
    public Object reduce(Object obj, BiFunction biFunction, BinaryOperator binaryOperator);

    public Stream skip(long j);

    public Stream sorted();

    public Stream sorted(Comparator comparator);

    public Object[] toArray();

    public Object[] toArray(IntFunction intFunction);
}
