#!/usr/bin/python3
"""Makes src/main/assets/inpainting.onnx, the model InpaintingModel runs (the build does not run this).

Inputs "image" [1,3,512,512] RGB in 0..1 and "mask" [1,1,512,512], 1 where the object is; output
[1,3,512,512] in 0..1. It fills the hole from the pixels around it by mask-normalised average pooling
at growing sizes (a push-pull pyramid): the known pixels (image x known, and known) are pooled 2x2 down
to 1x1, then from the coarsest level up each level keeps its own known average and takes the rest from
the level above, upsampled: level = pool(image x known) + (1 - pool(known)) x up(coarser). At full size
known pixels pass through unchanged. Needs Debian's python3-onnx and python3-numpy.
"""
import os
import numpy as np
import onnx
from onnx import TensorProto, helper, numpy_helper

SIZE, LEVELS = 512, 9  # 512 -> 1
OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "inpainting.onnx")

consts = {
    "one": np.array(1, np.float32), "eps": np.array(1e-6, np.float32),
    "split": np.array([3, 1], np.int64), "scales": np.array([1, 1, 2, 2], np.float32),
}
nodes = [
    helper.make_node("Sub", ["one", "mask"], ["known0"]),
    helper.make_node("Mul", ["image", "known0"], ["num0"]),
    helper.make_node("Concat", ["num0", "known0"], ["p0"], axis=1),
]
for l in range(1, LEVELS + 1):  # push: 2x2 averages of known colour and of known
    nodes += [
        helper.make_node("AveragePool", [f"p{l-1}"], [f"p{l}"], kernel_shape=[2, 2], strides=[2, 2]),
        helper.make_node("Split", [f"p{l}", "split"], [f"num{l}", f"known{l}"], axis=1),
    ]
nodes.append(helper.make_node("Max", [f"known{LEVELS}", "eps"], ["den"]))
nodes.append(helper.make_node("Div", [f"num{LEVELS}", "den"], [f"fill{LEVELS}"]))
for l in range(LEVELS - 1, -1, -1):  # pull: own known average, the rest from the coarser level
    nodes += [
        helper.make_node("Resize", [f"fill{l+1}", "", "scales"], [f"up{l}"], mode="linear"),
        helper.make_node("Sub", ["one", f"known{l}"], [f"hole{l}"]),
        helper.make_node("Mul", [f"hole{l}", f"up{l}"], [f"from_up{l}"]),
        helper.make_node("Add", [f"num{l}", f"from_up{l}"], ["inpainted" if l == 0 else f"fill{l}"]),
    ]

for node in nodes:
    node.name = node.output[0]
graph = helper.make_graph(
    nodes, "inpainting",
    [helper.make_tensor_value_info("image", TensorProto.FLOAT, [1, 3, SIZE, SIZE]),
     helper.make_tensor_value_info("mask", TensorProto.FLOAT, [1, 1, SIZE, SIZE])],
    [helper.make_tensor_value_info("inpainted", TensorProto.FLOAT, [1, 3, SIZE, SIZE])],
    [numpy_helper.from_array(v, k) for k, v in consts.items()])
model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13)], producer_name="make_inpainting_model")
model.ir_version = 7
onnx.checker.check_model(model, full_check=True)
onnx.save(model, OUT)
