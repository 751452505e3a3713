# Builds model.onnx, the stand-in for the trained JavaScript model (which cannot be had), with Debian's python3-onnx:
#   /usr/bin/python3 stubs/make_javascript_model.py
# Input "input": the five features of JavaScriptModel as strings, shape [1, 5]. The confidence feature (column 2)
# gives the probability that the finding is interesting; outputs "label" (ArgMax) and "probabilities" [1, 2].
import os

import onnx
from onnx import TensorProto, helper

nodes = [
    helper.make_node("Gather", ["input", "confidence_index"], ["confidence"], axis=1),
    helper.make_node("LabelEncoder", ["confidence"], ["p_interesting"], domain="ai.onnx.ml",
                     keys_strings=["Definitive", "Suspect", "Scan Coverage"], values_floats=[0.9, 0.6, 0.2],
                     default_float=0.4),
    helper.make_node("Sub", ["one", "p_interesting"], ["p_not_interesting"]),
    helper.make_node("Concat", ["p_not_interesting", "p_interesting"], ["probabilities"], axis=1),
    helper.make_node("ArgMax", ["probabilities"], ["argmax"], axis=1, keepdims=1),
    helper.make_node("Reshape", ["argmax", "label_shape"], ["label"]),
]
graph = helper.make_graph(
    nodes, "javascript_stand_in",
    [helper.make_tensor_value_info("input", TensorProto.STRING, [1, 5])],
    [helper.make_tensor_value_info("label", TensorProto.INT64, [1]),
     helper.make_tensor_value_info("probabilities", TensorProto.FLOAT, [1, 2])],
    [helper.make_tensor("confidence_index", TensorProto.INT64, [1], [2]),
     helper.make_tensor("one", TensorProto.FLOAT, [1, 1], [1.0]),
     helper.make_tensor("label_shape", TensorProto.INT64, [1], [1])])
model = helper.make_model(graph, opset_imports=[helper.make_opsetid("", 13), helper.make_opsetid("ai.onnx.ml", 2)])
model.ir_version = 8
onnx.checker.check_model(model)
onnx.save(model, os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources",
                             "com", "hcl", "appscan", "ifa", "nlp", "resources", "JavaScript", "model.onnx"))
